/*
 * Slide helpers that move a top menu or a music bar in and out of view with 250 ms translate
 * animations on the Y axis. Hide methods slide the view away, then clear the animation and set the
 * view GONE when it ends. Show methods set the view VISIBLE first and slide it back to its layout
 * position. The offsets are fixed pixels: 100 for the top menu and 200 for the music bar.
 */
package jp.co.ralrevio.android.TozaisenPhotoGallery.core;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * animationを管理するためのベースクラス
 */
public class BaseAnimation {

    /**
     * menu切り替わる時アニメーションのフレーム設定
     * 上へ移動
     * @param v　animation を実行したいview
     */

    public void animationTopMenuMoveUp(final View v){
        // Moves from the view's place to 100 px above it. fillAfter holds it there until
        // onAnimationEnd clears the animation and hides the view, so it does not snap back into
        // sight.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -100);

        animation.setDuration(250);
        animation.setFillAfter(true);  //アニメーションの終了後にそのまま止める

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.clearAnimation();
                v.setVisibility(View.GONE);
            }
        });
        v.startAnimation(animation);

    }

    /**
     * menu切り替わる時アニメーションのフレーム設定
     * 下へ移動
     * @param v　animation を実行したいview
     */
    public void animationTopMenuMoveDown(final View v){
        v.setVisibility(View.VISIBLE);
        // Starts 100 px above and ends at the layout position; the view is made visible first
        // because a GONE view is not drawn.
        TranslateAnimation animation = new TranslateAnimation(0, 0, -100, 0);
        animation.setDuration(250);
        v.startAnimation(animation);
        animation.setFillAfter(true);  //アニメーションの終了後にそのまま止める

    }

    /**
     * menu切り替わる時アニメーションのフレーム設定
     * MUSIC BARの移動　下へ
     * @param v　animation を実行したいview
     */

    public void animationMusicBarMoveDown(final View v){
        // Moves 200 px downward; the end listener then clears the animation and sets the view
        // GONE.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, 200);

        animation.setDuration(250);
        animation.setFillAfter(true);  //アニメーションの終了後にそのまま止める

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.clearAnimation();
                v.setVisibility(View.GONE);
            }
        });
        v.startAnimation(animation);

    }

    /**
     * Menu Animation
     * MUSIC　BAR の移動　上へ
     * @param v
     */
    public void animationMusicBarMoveUp(final View v){
        v.setVisibility(View.VISIBLE);
        TranslateAnimation animation = new TranslateAnimation(0, 0, 200, 0);
        animation.setDuration(250);
        animation.setFillAfter(true);  //アニメーションの終了後にそのまま止める
        v.startAnimation(animation);


    }

    /**
     * animaiton時にtopmenuを消すために使う位置をリセットする
     * @param v
     */
    public void resetPositionTopMenuGone (final View v) {
        v.setVisibility(View.GONE);
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -100);

        // Zero duration with fillAfter applies the 100 px upward offset at once, so the view is
        // hidden and shifted with no visible slide.
        animation.setDuration(0);
        animation.setFillAfter(true);  //アニメーションの終了後にそのまま止める
        v.startAnimation(animation);

    }
}
