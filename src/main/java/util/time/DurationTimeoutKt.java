/*
 * Adapters that let java.time.Duration drive kotlinx.coroutines calls taking milliseconds:
 * timeouts, delay, select timeouts, and flow debounce and sample. Each converts through
 * toMillisClamped before delegating, so the call gets 0 for non-positive durations, at least 1 for
 * any positive one, and Long.MAX_VALUE instead of an overflow. Methods taking a Continuation are
 * suspend functions in compiled form and return either the suspended marker or a result.
 */
package util.time;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.time.Duration;
import java.time.temporal.ChronoUnit;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.DelayKt;
import kotlinx.coroutines.FlowPreview;
import kotlinx.coroutines.TimeoutKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.selects.OnTimeoutKt;
import kotlinx.coroutines.selects.SelectBuilder;

public final class DurationTimeoutKt {
   @Nullable
   public static final <T> Object withTimeout(@NonNull Duration $this$withTimeout,
                                              @NonNull Function2<? super CoroutineScope, ? super Continuation<? super T>, ?> block, @NonNull Continuation<? super T> $completion) {
      long timeoutMillis = toMillisClamped($this$withTimeout);
      // A non-positive Duration becomes 0, which makes kotlinx time out at once.
      return TimeoutKt.withTimeout(timeoutMillis, block, $completion);
   }

   @Nullable
   public static final <T> Object withTimeoutOrNull(@NonNull Duration $this$withTimeoutOrNull,
                                                    @NonNull Function2<? super CoroutineScope, ? super Continuation<? super T>, ?> block, @NonNull Continuation<? super T> $completion) {
      long timeoutMillis = toMillisClamped($this$withTimeoutOrNull);
      // With 0 from a non-positive Duration, kotlinx returns null without running the block.
      return TimeoutKt.withTimeoutOrNull(timeoutMillis, block, $completion);
   }

   @Nullable
   public static final Object delayFor(@NonNull Duration $this$delayFor, @NonNull Continuation<? super Unit> $completion) {
      long delayMillis = toMillisClamped($this$delayFor);
      Object result = DelayKt.delay(delayMillis, $completion);
      // Any non-suspended return from delay is replaced by Unit, the suspend function's normal
      // result.
      return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
   }

   public static final <R> void selectOnTimeout(@NonNull SelectBuilder<? super R> $this$selectOnTimeout,
                                                @NonNull Duration timeout, @NonNull Function1<? super Continuation<? super R>, ? extends Object> block) {
      OnTimeoutKt.onTimeout($this$selectOnTimeout, toMillisClamped(timeout), block);
   }

   @NonNull
   @FlowPreview
   public static final <T> Flow<T> debounceFlow(@NonNull Flow<? extends T> $this$debounceFlow,
                                                @NonNull Duration quiet) {
      return FlowKt.debounce($this$debounceFlow, toMillisClamped(quiet));
   }

   @NonNull
   @FlowPreview
   public static final <T> Flow<T> sampleFlow(@NonNull Flow<? extends T> $this$sampleFlow,
                                              @NonNull Duration period) {
      return FlowKt.sample($this$sampleFlow, toMillisClamped(period));
   }

   /**
    * Examples: -5 ms gives 0, 0.5 ms gives 1, and 1.5 ms gives 1 because toMillis truncates.
    */
   private static final long toMillisClamped(Duration $this$toMillisClamped) {
      // Non-positive → 0
      if ($this$toMillisClamped.compareTo(Duration.ZERO) <= 0) return 0L;

      // 不超过 1 毫秒时按 1 毫秒处理（避免被 toMillis() 截断成 0）
      if ($this$toMillisClamped.compareTo(ChronoUnit.MILLIS.getDuration()) <= 0) return 1L;

      // 超大有限 Duration：饱和为 Long.MAX_VALUE（约 292,471,208 年）
      long maxMs  = Long.MAX_VALUE;                // 9223372036854775807
      long maxSec = maxMs / 1000L;                 // 9223372036854775
      int  maxNs  = (int)((maxMs % 1000L) * 1_000_000L); // 807000000

      // Saturates at or above maxSec seconds plus maxNs nanos, where toMillis would overflow;
      // 9223372036854775 s plus 806999999 ns passes, giving 9223372036854775806.
      if ($this$toMillisClamped.getSeconds() > maxSec
              || ($this$toMillisClamped.getSeconds() == maxSec && $this$toMillisClamped.getNano() >= maxNs)) {
         return Long.MAX_VALUE;
      }

      // 在范围内：按毫秒等待
      return $this$toMillisClamped.toMillis();
   }
}
