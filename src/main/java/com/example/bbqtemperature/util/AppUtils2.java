/*
 * Shared helpers: temperature conversions between Celsius, Fahrenheit and tenths of a degree
 * Celsius, reading a big-endian 4-byte integer from a byte array, and checking whether the app's
 * process is in the foreground.
 */
package com.example.bbqtemperature.util;

import android.app.ActivityManager;
import android.content.Context;

import com.example.bbqtemperature.db.AlarmDao;
import com.example.bbqtemperature.service.BbqThermometer;

import java.util.List;

public class AppUtils2 {
    /**
     * Static fields are set when the class is first used, so BbqThermometer.getInstance() runs at
     * that point.
     */
    private static BbqThermometer thermometer = BbqThermometer.getInstance();
    private static AlarmDao helper = new AlarmDao(thermometer);

    /**
     * ℃转℉
     * @param i ℃
     * @return ℉
     */
    public static float celsiusToFahrenheit(float i) {
        // For example, 100 ℃ gives 32 + 180 = 212 ℉.
        return (float) (32 + i * 1.8);
    }

    /**
     * 从℉转化成十分摄氏度
     * @param temp ℉
     * @return 十分摄氏度
     */
    public static float fahrenheitToDecidegrees(float temp) {
        // For example, 212 ℉ gives 100 ℃, returned as 1000.
        return (float) (((temp - 32.0) / 1.8) * 10);
    }

    /**
     * ℉转℃
     * @param temp ℉
     * @return ℃
     */
    public static float fahrenheitToCelsius(float temp) {
        // For example, 212 ℉ gives (212 − 32) / 1.8 = 100 ℃.
        return (float) ((temp - 32.0) / 1.8);
    }

    /**
     * 把字节数组中从offset开始的4个字节按大端序转换为整数
     * @param bytes 字节数组
     * @param offset 起始位置
     * @return 整数
     */
    public static int bytesToInt(byte[] bytes, int offset) {
        int result = 0;
        for (int i = 0; i < 4; i++) {
            // The mask stops a negative byte from sign-extending; bytes 00 00 01 02 give 258.
            // offset + 3 must be inside the array.
            result += (bytes[i + offset] & 0xff) << (8 * (3 - i));
        }
        return result;
    }

    /**
     * 判断app是否在后台
     * @param context 上下文
     * @return 在后台返回true
     */
    public static boolean isAppInBackground(Context context) {
        // 获取Activity管理器
        ActivityManager am = (ActivityManager) BbqThermometer.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        // 获取当前运行的所有的应用进程列表
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        // 获取当前应用包名
        String packageName = context.getPackageName();
        // 遍历正在运行的进程列表
        for (ActivityManager.RunningAppProcessInfo process : list) {
            // 根据进程的包名名来检查应用是否在运行
            if (process.processName.equals(packageName)) {
                // 不在前台即视为后台
                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        // Reached when no process name matches the package, which counts as not in the background;
        // any importance other than IMPORTANCE_FOREGROUND counts as background.
        return false;
    }
}
