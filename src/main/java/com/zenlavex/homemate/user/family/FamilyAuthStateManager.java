package com.zenlavex.homemate.user.family;

import java.util.ArrayList;
import java.util.List;

/**
 * The family ids whose administrator state is being tracked (families still to hand over or
 * delete), in the order they were added. One per process; a deleted family is removed.
 */
public class FamilyAuthStateManager {
    private static volatile FamilyAuthStateManager instance;

    private final List<String> familyIds = new ArrayList<>();

    private FamilyAuthStateManager() {
    }

    public static FamilyAuthStateManager getInstance() {
        if (instance == null) {
            synchronized (FamilyAuthStateManager.class) {
                if (instance == null) {
                    instance = new FamilyAuthStateManager();
                }
            }
        }
        return instance;
    }

    /** Replaces the tracked ids; null or empty ids are skipped. */
    public synchronized void setFamilyIds(List<String> ids) {
        familyIds.clear();
        if (ids != null) {
            for (String id : ids) {
                addFamilyId(id);
            }
        }
    }

    /** Adds the id once; an empty id is ignored. */
    public synchronized void addFamilyId(String familyId) {
        if (familyId != null && !familyId.isEmpty() && !familyIds.contains(familyId)) {
            familyIds.add(familyId);
        }
    }

    public synchronized void removeFamilyId(String familyId) {
        familyIds.remove(familyId);
    }

    public synchronized boolean hasFamilyIds() {
        return !familyIds.isEmpty();
    }

    /** A copy, so callers may keep it while the tracked ids change. */
    public synchronized List<String> getFamilyIds() {
        return new ArrayList<>(familyIds);
    }

    public synchronized void clear() {
        familyIds.clear();
    }
}
