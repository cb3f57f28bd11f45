/*
 * Wraps a SceneBind, LinkageOutput or LinkageCondition so that equals and hashCode follow the
 * item's id rather than object identity. This lets wrapped items be compared, or found in hash
 * collections, by id. Any other value type falls back to identity equality and hashing.
 */
package com.zenlavex.homemate.model.bind.scene;

import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.SceneBind;

/**
 * desc:绑定条件时，使用BindClone进行包装，按绑定的id比较是否相等
 */

public class BindClone<T> {

    private T value;

    public BindClone(T value) {
        // Null is rejected because equals, hashCode and toString all read the value.
        if (value == null) {
            throw new IllegalArgumentException("T in BindClone can not be null");
        }
        this.value = value;
    }

    public T getValue() {
        return this.value;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof BindClone) {
            if (this.value instanceof SceneBind) {
                // Two wrappers are equal when their ids are equal; the other wrapper's value is
                // cast to the same type as this one's.
                return ((SceneBind) this.value).getSceneBindId().equals(((SceneBind) ((BindClone) obj).getValue()).getSceneBindId());
            } else if (this.value instanceof LinkageOutput) {
                return ((LinkageOutput) this.value).getLinkageOutputId().equals(((LinkageOutput) ((BindClone) obj).getValue()).getLinkageOutputId());
            } else if (this.value instanceof LinkageCondition) {
                return ((LinkageCondition) this.value).getLinkageConditionId().equals(((LinkageCondition) ((BindClone) obj).getValue()).getLinkageConditionId());
            }
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        Object id = null;
        if (this.value instanceof SceneBind) {
            id = ((SceneBind) this.value).getSceneBindId();
        } else if (this.value instanceof LinkageOutput) {
            id = ((LinkageOutput) this.value).getLinkageOutputId();
        } else if (this.value instanceof LinkageCondition) {
            id = ((LinkageCondition) this.value).getLinkageConditionId();
        } else {
            return super.hashCode();
        }
        // A null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        return this.value.toString();
    }

    /**
     * The private no-arg constructor keeps wrappers from being built without a value.
     */
    private BindClone() {
        value = null;
    }
}
