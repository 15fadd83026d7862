// Host fix for Robolectric, which stands in for the device: its own ViewAnimator shadow keeps the
// displayed child apart from the real one, so an ImageSwitcher would set every image on the same
// child. This shadow implements nothing and takes that one's place (robolectric.properties), so the
// real ViewAnimator (ImageSwitcher, ViewFlipper) runs as it does on a device.
package standin;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(ViewAnimator.class)
public class RealViewAnimator extends ShadowViewGroup {
}
