package dradeno.lock.screen.diamond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LockScreenServiceTest {

    @Test
    public void showsSlideScreenOverPasscodePage() {
        LockScreen.settings().putBoolean("prf_set_pin", true).commit();
        LockScreen.start(true);

        assertEquals(1, LockScreen.overlays().size());
        CustomViewPager pager = (CustomViewPager) LockScreen.overlay().findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        assertNotNull(pager.findViewById(R.id.rel_main_layout));
        assertNotNull(((ImageView) LockScreen.overlay().findViewById(R.id.imgview_main_background)).getDrawable());
    }
}
