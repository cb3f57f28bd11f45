package classnames;

import org.jetbrains.annotations.Nullable;

import kotlin.reflect.KClass;

/**
 * 获取 KClass 的 qualified name，kClass 为 null 时返回 null。
 */
public final class QualifiedNames {

    @Nullable
    public static final String qualifiedNameOf(@Nullable KClass<?> kClass) {
        if (kClass == null) return null;
        // May still return null for local or anonymous classes.
        return kClass.getQualifiedName();
    }
}
