package com.example.bbqtemperature.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import qlnet.com.easybbq.R;

/**
 * Runs on the thread whose Looper it was created with. Codes 200-201 toggle the progress bar,
 * 222-227 reset channels one to six, 228-233 refresh the icons of channels one to six, and 234
 * marks the whole device as disconnected.
 */
class BbqMessageHandler extends Handler {
    final BbqMainActivity activity;

    BbqMessageHandler(BbqMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Unknown codes fall through the switch and are ignored.
        switch (msg.what) {
            // 200 shows the progress bar and 201 hides it again.
            case 200:
                this.activity.mProgressBar.setVisibility(View.VISIBLE);
                break;
            case 201:
                this.activity.mProgressBar.setVisibility(View.GONE);
                break;
            //节点断开连接
            case 234:
                Log.i(this.activity.TAG, "cancel dianya");
                //更换电池图标
                this.activity.bbqBatteryIcon.setImageResource(R.drawable.baterry_unconnect);
                this.activity.bbqBatteryText.setText("");
                this.activity.bbqConnectionMode.setBackgroundResource(R.drawable.main_not_connected);

                //更换disconnected展示效果
                this.activity.layoutDisconnected.setVisibility(View.VISIBLE);

                //将所有通道置为断开状态
                this.activity.showAllCovers();
                break;
            // 222 to 227 each reset one channel, in order from channel one to channel six. The
            // channel shows the placeholder "888°", its cover layer is shown and it gets icon
            // state 0.
            case 222:
                //重置label和图标状态
                this.activity.bbqTemperature1.setText("888°");
                //显示断开的图层
                this.activity.bbqTransparent1.setVisibility(View.VISIBLE);
                Log.i(this.activity.TAG, "handleMessage: setimage 0");
                this.activity.bbqTemperatureIcon1.setImageResource(this.activity.mTempIconStates[0]);
                // Called after the channel's views change, so the channel order is rebuilt from
                // the updated state.
                this.activity.refreshChannelOrder();
                break;
            case 223:
                this.activity.bbqTemperature2.setText("888°");
                this.activity.bbqTransparent2.setVisibility(View.VISIBLE);
                this.activity.bbqTemperatureIcon2.setImageResource(this.activity.mTempIconStates[0]);
                this.activity.refreshChannelOrder();
                break;
            case 224:
                this.activity.bbqTemperature3.setText("888°");
                this.activity.bbqTransparent3.setVisibility(View.VISIBLE);
                this.activity.bbqTemperatureIcon3.setImageResource(this.activity.mTempIconStates[0]);
                this.activity.refreshChannelOrder();
                break;
            case 225:
                this.activity.bbqTemperature4.setText("888°");
                this.activity.bbqTransparent4.setVisibility(View.VISIBLE);
                this.activity.bbqTemperatureIcon4.setImageResource(this.activity.mTempIconStates[0]);
                this.activity.refreshChannelOrder();
                break;
            case 226:
                this.activity.bbqTemperature5.setText("888°");
                this.activity.bbqTransparent5.setVisibility(View.VISIBLE);
                this.activity.bbqTemperatureIcon5.setImageResource(this.activity.mTempIconStates[0]);
                this.activity.refreshChannelOrder();
                break;
            case 227:
                this.activity.bbqTemperature6.setText("888°");
                this.activity.bbqTransparent6.setVisibility(View.VISIBLE);
                this.activity.bbqTemperatureIcon6.setImageResource(this.activity.mTempIconStates[0]);
                this.activity.refreshChannelOrder();
                break;
            // 228 to 233 switch channels one to six to icon state 1, but only while that channel's
            // probe is active. An inactive probe keeps its current icon.
            case 228:
                if (this.activity.probe1.isActive() == true){
                    this.activity.bbqTemperatureIcon1.setImageResource(this.activity.mTempIconStates[1]);
                }
                break;
            case 229:
                if (this.activity.probe2.isActive() == true){
                    this.activity.bbqTemperatureIcon2.setImageResource(this.activity.mTempIconStates[1]);
                }
                break;
            case 230:
                if (this.activity.probe3.isActive() == true){
                    this.activity.bbqTemperatureIcon3.setImageResource(this.activity.mTempIconStates[1]);
                }
                break;
            case 231:
                if (this.activity.probe4.isActive() == true){
                    this.activity.bbqTemperatureIcon4.setImageResource(this.activity.mTempIconStates[1]);
                }
                break;
            case 232:
                if (this.activity.probe5.isActive() == true){
                    this.activity.bbqTemperatureIcon5.setImageResource(this.activity.mTempIconStates[1]);
                }
                break;
            case 233:
                if (this.activity.probe6.isActive() == true){
                    this.activity.bbqTemperatureIcon6.setImageResource(this.activity.mTempIconStates[1]);
                }
                break;
        }
    }
}
