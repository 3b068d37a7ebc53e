/*
 * Holds shared constants: two time formats, 24-hour HH:mm and 12-hour hh:mm with an AM/PM marker,
 * and Bluetooth UUIDs built on the standard Bluetooth base UUID from the short values fff0, fff1,
 * fff2, fff4 and fff5.
 */
package com.example.bbqtemperature.util;

import java.text.SimpleDateFormat;
import java.util.UUID;

public class Constants {
    // 时间格式化
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    public static final SimpleDateFormat timeFormat12 = new SimpleDateFormat("hh:mm a");
    // 蓝牙
    public static final UUID serviceUuid = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID readCharUuid = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID writeCharUuid = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    public static final UUID notifyCharUuid = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");
    public static final UUID indicateCharUuid = UUID.fromString("0000fff5-0000-1000-8000-00805f9b34fb");

}
