/*
 * Applies UI changes for BbqMainActivity on the thread whose looper this handler is bound to,
 * chosen by msg.what. Code 234 marks the whole device disconnected. Codes 222 to 227 reset
 * channels 1 to 6 to a disconnected look. Codes 228 to 233 switch the icon of channel 1 to 6 to
 * its second state when that probe is active. ChannelResetTask0 to 5 post 228 to 233 from Timer
 * threads, so their view changes pass through here instead of touching views directly.
 */
package com.example.bbqtemperature.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import qlnet.com.easybbq.R;

class BbqMessageHandler extends Handler {
    /**
     * Views, probes and icon tables are read straight from this activity's fields, so those fields
     * must be set before any message arrives.
     */
    final BbqMainActivity activity;

    BbqMessageHandler(BbqMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Codes without a case fall out of the switch with no effect, and the message's arguments
        // and object are never read.
        switch (msg.what) {
            // 200 shows the blinking low-battery text and 201 hides it again.
            case 200:
                this.activity.flashLightText.setVisibility(View.VISIBLE);
                break;
            case 201:
                this.activity.flashLightText.setVisibility(View.GONE);
                break;
            //节点断开连接
            case 234:
                Log.i(this.activity.logTag, "cancel dianya");
                //更换电池图标
                this.activity.batteryIcon.setImageResource(R.drawable.baterry_unconnect);
                this.activity.batteryText.setText("");
                this.activity.signalIcon.setBackgroundResource(R.drawable.main_not_connected);

                //更换disconnected展示效果
                this.activity.flashDarkText.setVisibility(View.VISIBLE);

                //将所有通道置为断开状态
                this.activity.showAllCovers();
                break;
            // Cases 222 to 227 run the same steps for channels 1 to 6, where the channel is
            // msg.what minus 221, so 224 resets channel3Temp, channel3Cover and channel3TempIcon.
            // Icon index 0 is the state that codes 228 to 233 later replace with index 1.
            case 222:
                //重置label和图标状态
                this.activity.channel1Temp.setText("888°");
                //显示断开的图层
                this.activity.channel1Cover.setVisibility(View.VISIBLE);
                Log.i(this.activity.logTag, "handleMessage: setimage 0");
                this.activity.channel1TempIcon.setImageResource(this.activity.tempIconStates[0]);
                // Each reset ends with refreshChannelOrder, called after this channel's views are
                // updated, and cases 223 to 227 keep the same order.
                this.activity.refreshChannelOrder();
                break;
            case 223:
                this.activity.channel2Temp.setText("888°");
                this.activity.channel2Cover.setVisibility(View.VISIBLE);
                this.activity.channel2TempIcon.setImageResource(this.activity.tempIconStates[0]);
                this.activity.refreshChannelOrder();
                break;
            case 224:
                this.activity.channel3Temp.setText("888°");
                this.activity.channel3Cover.setVisibility(View.VISIBLE);
                this.activity.channel3TempIcon.setImageResource(this.activity.tempIconStates[0]);
                this.activity.refreshChannelOrder();
                break;
            case 225:
                this.activity.channel4Temp.setText("888°");
                this.activity.channel4Cover.setVisibility(View.VISIBLE);
                this.activity.channel4TempIcon.setImageResource(this.activity.tempIconStates[0]);
                this.activity.refreshChannelOrder();
                break;
            case 226:
                this.activity.channel5Temp.setText("888°");
                this.activity.channel5Cover.setVisibility(View.VISIBLE);
                this.activity.channel5TempIcon.setImageResource(this.activity.tempIconStates[0]);
                this.activity.refreshChannelOrder();
                break;
            case 227:
                this.activity.channel6Temp.setText("888°");
                this.activity.channel6Cover.setVisibility(View.VISIBLE);
                this.activity.channel6TempIcon.setImageResource(this.activity.tempIconStates[0]);
                this.activity.refreshChannelOrder();
                break;
            // Cases 228 to 233 map to probe and channel msg.what minus 227, so 230 checks probe3
            // and sets channel3TempIcon to tempIconStates[1]. An inactive probe keeps whatever
            // icon it had, and a newly built SensorReading starts inactive.
            case 228:
                if (this.activity.probe1.isActive() == true){
                    this.activity.channel1TempIcon.setImageResource(this.activity.tempIconStates[1]);
                }
                break;
            case 229:
                if (this.activity.probe2.isActive() == true){
                    this.activity.channel2TempIcon.setImageResource(this.activity.tempIconStates[1]);
                }
                break;
            case 230:
                if (this.activity.probe3.isActive() == true){
                    this.activity.channel3TempIcon.setImageResource(this.activity.tempIconStates[1]);
                }
                break;
            case 231:
                if (this.activity.probe4.isActive() == true){
                    this.activity.channel4TempIcon.setImageResource(this.activity.tempIconStates[1]);
                }
                break;
            case 232:
                if (this.activity.probe5.isActive() == true){
                    this.activity.channel5TempIcon.setImageResource(this.activity.tempIconStates[1]);
                }
                break;
            case 233:
                if (this.activity.probe6.isActive() == true){
                    this.activity.channel6TempIcon.setImageResource(this.activity.tempIconStates[1]);
                }
                break;
        }
    }
}
