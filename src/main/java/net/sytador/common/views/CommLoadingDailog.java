/*
 * Shows a loading dialog whose only content is a logo that spins for as long as it is visible. The
 * logo image depends on the application type CommApplicationUtils derives from the package name.
 * show() starts the spin; animateLogo chains two half-turn animations and calls itself again when
 * the second ends, waiting for layout first if the logo has no size yet.
 */
package net.sytador.common.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import net.sytador.common.CommConstants;
import net.sytador.common.R;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.Rotate3dAnimation;

public class CommLoadingDailog extends Dialog {

    public CommLoadingDailog(Context context) {
        super(context);

        init();
    }

    @Override
    public void dismiss() {
        super.dismiss();

    }

    @Override
    public void show() {
        super.show();
        // The logo may have no size yet at this point, which animateLogo handles by waiting for
        // layout.
        animateLogo(loadingLogo);
    }

    /**
     * Set in init, which runs from the constructor, so it exists before show can call animateLogo.
     */
    ImageView loadingLogo;

    private void init() {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background leaves only the layout's own drawable visible around
        // the logo.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RelativeLayout mainLayout = new RelativeLayout(this.getContext());
        mainLayout.setBackgroundResource(R.drawable.qstyle_loading_ani_bg);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;

        loadingLogo = new ImageView(this.getContext());
        if (CommApplicationUtils.getApplicationType(getContext().getPackageName()) == CommConstants.AppType.Qshopping) {
            loadingLogo.setImageResource(R.drawable.shopping_loading_ani_symbol);
        } else {
            loadingLogo.setImageResource(R.drawable.qstyle_loading_ani_symbol);
        }
        mainLayout.addView(loadingLogo);

        this.setContentView(mainLayout);
        // Touches outside do not close the dialog; other cancellation, such as the back key,
        // follows Dialog's defaults.
        this.setCanceledOnTouchOutside(false);
    }

    private void animateLogo(final ImageView logo) {
        // The rotation pivots on the logo's centre, so both sizes must be known before starting;
        // with a zero size the pivot would sit at the corner.
        if (logo.getWidth() != 0 && logo.getHeight() != 0) {
            // First half-turn, 0 to 180 degrees in 500 ms; its end starts the second half-turn,
            // 180 to 360, whose end calls animateLogo again, giving an endless one-second cycle.
            Rotate3dAnimation rot = new Rotate3dAnimation(0, 180, logo.getWidth() / 2, logo.getHeight() / 2, 0, true);
            rot.setDuration(500);
            rot.setAnimationListener(new Animation.AnimationListener() {

                public void onAnimationStart(Animation animation) {

                }

                public void onAnimationRepeat(Animation animation) {

                }

                public void onAnimationEnd(Animation animation) {
                    Rotate3dAnimation rot = new Rotate3dAnimation(180, 360, logo.getWidth() / 2, logo.getHeight() / 2, 0, true);
                    rot.setDuration(500);
                    rot.setAnimationListener(new Animation.AnimationListener() {

                        public void onAnimationStart(Animation animation) {

                        }

                        public void onAnimationRepeat(Animation animation) {

                        }

                        public void onAnimationEnd(Animation animation) {
                            animateLogo(logo);
                        }
                    });
                    logo.startAnimation(rot);
                }
            });
            logo.startAnimation(rot);
        } else {
            // not laid out yet; start once it is
            logo.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                        int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Ignores layout passes that still give a zero width or height, and removes
                    // the listener before starting so it fires only once.
                    if (right - left == 0 || bottom - top == 0) return;
                    v.removeOnLayoutChangeListener(this);
                    animateLogo(logo);
                }
            });
        }
    }
}
