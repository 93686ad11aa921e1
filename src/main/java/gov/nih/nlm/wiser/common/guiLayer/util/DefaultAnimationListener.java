package gov.nih.nlm.wiser.common.guiLayer.util;

import android.view.animation.Animation;

/**
 * An animation listener that does nothing, so users override only the callbacks they need.
 */
public class DefaultAnimationListener implements Animation.AnimationListener
{
    @Override
    public void onAnimationStart(Animation animation)
    {
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }
}
