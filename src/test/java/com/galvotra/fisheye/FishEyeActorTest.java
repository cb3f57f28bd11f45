package com.galvotra.fisheye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.galvotra.fisheye.action.ModelAction;
import com.galvotra.fisheye.actor.Actor;
import com.galvotra.fisheye.exception.FishEyeException;
import com.galvotra.fisheye.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The fisheye actor's matrix, the save/restore rule of actions and the lens radius measure.
 */
@RunWith(RobolectricTestRunner.class)
public class FishEyeActorTest {

    private static ModelAction identity() {
        return new ModelAction(1, 1, 1, 0, 0, 0, 0, 0, 0);
    }

    @Test
    public void actorKeepsItsOwnCopyOfTheActions() {
        ModelAction model = new ModelAction(2, 2, 2, 1, 0, 0, 0, 0, 0);
        Actor actor = new Actor();
        actor.conduct(model, identity(), identity());
        model.reset();

        float[] mvp = actor.perform();
        // scale 2 then translate 1 along x: x' = 2 * (x + 1)
        assertEquals(2f, mvp[0], 1e-6f);
        assertEquals(2f, mvp[12], 1e-6f);
    }

    @Test
    public void restoreWithoutSaveThrows() {
        ModelAction model = identity();
        model.save();
        model.restore();
        try {
            model.restore();
            fail();
        } catch (FishEyeException expected) {
        }
    }

    @Test
    public void radiusIsHalfTheLitSpanOfTheFrame() {
        int w = 64;
        int h = 48;
        byte[] y = new byte[w * h];
        // lit disc of radius 20 around the centre
        for (int r = 0; r < h; r++) {
            for (int c = 0; c < w; c++) {
                int dx = c - w / 2;
                int dy = r - h / 2;
                if (dx * dx + dy * dy < 20 * 20) {
                    y[r * w + c] = (byte) 200;
                }
            }
        }
        assertEquals(19, Constant.measureRadius(y, null, null, w, h));
        // a dark frame falls back to half the shorter side
        assertEquals(24, Constant.measureRadius(new byte[w * h], null, null, w, h));
    }
}
