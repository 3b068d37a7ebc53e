/*
 * Shows the pairing countdown screen. onCreateView inflates the layout, starts a rotation
 * animation on the progress image and starts a 60-second PairCountDownTimer that ticks once a
 * second and writes the remaining seconds into countDownText. onDestroyView cancels that timer so
 * it stops updating a view that is gone.
 */
package com.example.bbqtemperature.c;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import qlnet.com.easybbq.R;

public class CountdownFragment extends Fragment {
    private CountDownTimer countDownTimer;
    /**
     * Package-private so that PairCountDownTimer, in the same package, can set the remaining
     * seconds on it.
     */
    TextView countDownText;
    private ImageView progressImage;

    public CountdownFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pair2, null);

        countDownText = ((TextView) v.findViewById(R.id.tvCountDown));
        progressImage = ((ImageView) v.findViewById(R.id.iv_progress));//进度图
        Animation progressAnimation  = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_xuanzhuan);//进度图旋转动画
        progressImage.startAnimation(progressAnimation);
        // 60秒配对倒计时
        countDownTimer = new PairCountDownTimer(this, 60000, 1000).start();

        return v;
    }

    @Override
    public void onDestroyView() {
        if (countDownTimer != null) {
            // Cancelling stops any later onTick or onFinish, so the activity is not sent back to
            // step 0 after this view is destroyed; clearing the field makes a second call do
            // nothing.
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroyView();
    }
}
