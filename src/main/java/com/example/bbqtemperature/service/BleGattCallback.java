/*
 * Turns GATT events into the service's connection sequence. A successful connect resets the shared
 * command queue and counters and starts service discovery; discovery caches four characteristics
 * and enables notification on one of them, and each descriptor write advances pendingState to call
 * verifyPair and then readVersions. Characteristic writes remove the head of the service's
 * taskQueue and submit the new head to the executor, so queued jobs run one at a time.
 * Notifications are dispatched by their first byte or decoded as two-byte probe readings, and RSSI
 * reads are averaged and broadcast; all state lives on the shared service object.
 */
package com.example.bbqtemperature.service;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Intent;
import android.util.Log;

import com.example.bbqtemperature.util.AppUtils2;
import com.example.bbqtemperature.util.Constants;
import data.ProbeRepository;

class BleGattCallback extends BluetoothGattCallback {

    final MyBbqBleService service;

    BleGattCallback(MyBbqBleService service) {
        this.service = service;
    }

    /**
     * Any outcome other than GATT_SUCCESS together with STATE_CONNECTED is handled as a failure,
     * including an ordinary disconnect.
     */
    @Override
    public void onConnectionStateChange(BluetoothGatt mGatt, int status, int newState) {
        Log.e(service.logTag, "status: " + status + ",new status: " + newState);
        if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothGatt.STATE_CONNECTED) {
            Log.e("tag", "has connected");
            // The queue and both counters are reset before discovery so descriptor-write counting
            // in onDescriptorWrite starts from zero for this link; a stale count of 2 would make
            // the next write reach 3 and call neither verifyPair nor readVersions.
            service.taskQueue.clear();
            service.pendingCount = 0;
            service.pendingState = 0;
            if (service.gatt != null) {
                Log.e("TAG", "开始发现服务");
            }
            mGatt.discoverServices();
        } else {
            // 连接失败...
            service.closeGatt();
            // The scan timeout is cancelled and the queue emptied so a later write callback does
            // not resubmit a job meant for the dropped link.
            service.handler.removeCallbacks(service.scanTimeoutTask);
            service.taskQueue.clear();
            // An RSSI of -100 is broadcast on failure, using the same action and extra that
            // onReadRemoteRssi uses for its average.
            Intent intent = new Intent("com.example.bbqtemperature.SERVICE_RSSI");
            intent.putExtra("INTENT_RSSI", -100);
            service.sendBroadcast(intent);
            Log.e("TAG", "connected fail");
            // 蓝牙是否打开。只有打开的情况下才进行重连操作...
            if (service.bluetoothOn) {
                // Once the thermometer reports disconnected, further failures do not start the
                // disconnect timer again.
                if (!service.thermometer.isDisconnected()) {
                    Log.i(service.logTag, "onConnectionStateChange: delayed 30s send connect fail");
                    service.startDisconnectTimer();
                }
                // 连接失败，如果App已经到后台了，可以直接开启扫描模式扫描设备连接
                if (service.prefs.getBoolean("scan_have_data", false) && AppUtils2.isAppInBackground(service) && !service.thermometer.isReady()) {
                    Log.i(service.logTag, "onConnectionStateChange: have data and forground");
                    service.startScanTimer();
                    // The broadcast-mode action is sent and the state moved to connecting only if
                    // the thermometer was still counted as connected.
                    if (service.thermometer.isConnected()) {
                        Log.i(service.logTag, "onConnectionStateChange: send broadcast mode action");
                        Intent intentBroadcast = new Intent("com.example.bbqtemperature.SERVICE_CONNECT_BROADCAST");
                        service.sendBroadcast(intentBroadcast);
                        service.thermometer.setConnecting();
                    }
                } else {
                    Log.i(service.logTag, "onConnectionStateChange: nothavedata or background or isfirstconnect");
                    // Otherwise the link is marked down and connectSavedDevice is posted through
                    // GattRetryRunnable with no delay, reconnecting directly instead of scanning.
                    service.thermometer.setConnected(false);
                    service.handler.post(new GattRetryRunnable(this));
                }
            } else {
                // With Bluetooth off no reconnect is attempted; the link is only marked down.
                service.thermometer.setConnected(false);
            }
        }
    }

    /**
     * A failed discovery, or a missing gatt on either side, changes nothing; if the expected
     * service UUID is absent the cached characteristics keep their previous values.
     */
    @Override
    public void onServicesDiscovered(BluetoothGatt mGatt, int status) {
        Log.i(service.logTag, "onServicesDiscovered: ");
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (mGatt == null || service.gatt == null) {
                Log.e(service.logTag, "gatt or mbluetoothgatt is null");
            } else {
                service.bleService = mGatt.getService(Constants.serviceUuid);
                if (service.bleService == null) {
                    Log.e(service.logTag, "not found this uuid: " + Constants.serviceUuid);
                    return;
                } else {
                    // The write and change callbacks compare incoming UUIDs against these cached
                    // characteristics, so they need to be set before any write or notification
                    // arrives.
                    service.notifyCharacteristic = service.bleService.
                            getCharacteristic(Constants.readCharUuid);
                    service.pairCharacteristic = service.bleService.
                            getCharacteristic(Constants.writeCharUuid);
                    service.spareCharacteristic = service.bleService.
                            getCharacteristic(Constants.notifyCharUuid);
                    service.controlCharacteristic = service.bleService.
                            getCharacteristic(Constants.indicateCharUuid);

                    // Only the notify characteristic is enabled here; the descriptor write it
                    // causes starts the counted sequence in onDescriptorWrite.
                    service.setNotify(service.notifyCharacteristic, true);
                }
            }
        }
    }

    /**
     * pendingState counts successful descriptor writes since connect: the first calls verifyPair,
     * the second readVersions, and later counts do nothing. A failed write does not increment, but
     * the switch still runs on the unchanged count, so a failure after the first success calls
     * verifyPair again.
     */
    @Override
    public void onDescriptorWrite(BluetoothGatt gatt,
                                  BluetoothGattDescriptor descriptor, int status) {
        Log.e(service.logTag, "onDescriptorWrite: " + status + " >>> UUID: " + descriptor.getUuid());
        if (status == BluetoothGatt.GATT_SUCCESS) {
            service.pendingState++;
        }
        Log.e(service.logTag, "notifyCount: " + service.pendingState);
        switch (service.pendingState) {
            case 1:
                service.verifyPair();
                break;
            case 2:
                service.readVersions();
                break;
        }
    }

    /**
     * The head job stays in taskQueue while its write is in flight and is removed only when this
     * callback reports success, which is why producers start a job themselves only when the queue
     * size becomes 1.
     */
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt,
                                      BluetoothGattCharacteristic characteristic, int status) {
        Log.e(service.logTag, "characteristic:status: " + status + ">>>UUid: " + characteristic.getUuid());

        // For the control characteristic the head is removed only on success, then whatever heads
        // the queue, the same job again after a failure, is submitted; an empty queue ends the
        // chain.
        if (characteristic.getUuid().equals(service.controlCharacteristic.getUuid())) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // 移出列表，进行下一条队列指令
                service.taskQueue.remove();
            }
            Log.e(service.logTag, "queue size: " + service.taskQueue.size());
            if (service.taskQueue.size() > 0) {
                service.executor.submit(service.taskQueue.element());
            } else {
                Log.i(service.logTag, "onReceive: forceconnect false");
            }
        } else {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // 移出列表，进行下一条队列指令
                service.taskQueue.remove();
                Log.e(service.logTag, "queue size: " + service.taskQueue.size());
                if (service.taskQueue.size() > 0) {
                    service.executor.submit(service.taskQueue.element());
                }
            } else {
                // Other characteristics resubmit the same head job after a failure; on success,
                // whatever now heads the queue is submitted, as for the control characteristic.
                service.executor.submit(service.taskQueue.element());
            }
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt,
                                        BluetoothGattCharacteristic characteristic) {
        byte[] raw = characteristic.getValue();
        if (raw == null) {
            return;
        }
        String bytesText = characteristic.getUuid() + ":";
        for (byte part : raw) {
            bytesText += Integer.toHexString(part) + ", ";
        }

        //Notify 读到的字节
        if (characteristic.getUuid().equals(service.notifyCharacteristic.getUuid())) {
            byte[] value = characteristic.getValue();
            if (value == null || value.length == 0) {
                return;
            }
            // Replies are told apart by their first byte read unsigned, and each branch checks the
            // minimum length it indexes, so a packet too short for its type falls through
            // unhandled.
            if ((value[0] & 0xff) == 0x21 && value.length >= 2) {
                //连接后认证应答
                Log.e("TAG", "0x21");
                // Status 0x00 accepts the link: a changed address is saved, the disconnect timer
                // stopped, the thermometer marked connected but not ready, and startInit begins
                // setup; 0x01 only logs and any other status broadcasts CONNECT_FAILED.
                if (value[1] == 0x00) {
                    Log.e("value[1]", "0x00");
                    if (!service.deviceAddress.equals(service.thermometer.getAddress())) {
                        service.thermometer.saveAddress(service.deviceAddress);
                    }

                    service.sendAction("com.example.bbqtemperature.SERVICE_YANZHENG");
                    service.prefsEditor.putInt("MIYAO", AppUtils2.bytesToInt(new byte[]{0, 0, 0, 0}, 0));
                    service.prefsEditor.commit();
                    service.stopDisconnectTimer();
                    service.settingsStore.setStatus(0);
                    service.thermometer.setConnected(true);
                    service.thermometer.setReady(false);
                    Log.e(service.logTag, "connect success!");
                    service.startInit();

                    service.isExactMatch = true;
                } else if (value[1] == 0x01) {
                    Log.i(service.logTag, "connect fail");
                } else {
                    Log.i(service.logTag, "what's this");
                    service.sendAction("com.example.bbqtemperature.SERVICE_CONNECT_FAILED");
                }
            } else if ((value[0] & 0xff) == 0x23 && value.length >= 3) {
                // 获取版本号
                service.prefsEditor.putInt("mainVersions", value[1]);
                // Both version bytes are stored sign-extended, so a byte above 0x7F is saved as a
                // negative int.
                service.prefsEditor.putInt("secondVersions", value[2]);
                service.prefsEditor.commit();
            } else if ((value[0] & 0xff) == 0x24 && value.length >= 3) {
                // Bytes 1 and 2 are decoded by readShort and broadcast as the SERVICE_DIANYA
                // value.
                short voltage = MyBbqBleService.readShort(value, 1);
                service.sendActionWithVoltage("com.example.bbqtemperature.SERVICE_DIANYA", voltage);
            } else if ((value[0] & 0xff) == 0xFF) {
                // 0xFF 不处理
            } else if ((value[0] & 0xff) == 0x20 && value.length >= 5) {
                Log.i("value[0]", "0x20   配对密钥");
                //传上来密钥
                service.pairCode = AppUtils2.bytesToInt(value, 1);
                service.needsPairing = false;
                service.prefsEditor.putInt("MIYAO", service.pairCode).apply();
                Intent intent = new Intent("com.example.bbqtemperature.SERVICE_PAIR_MIYAO");
                service.sendBroadcast(intent);
                service.taskQueue.add(new GattPairRunnable(this));
                if (service.taskQueue.size() == 1) {
                    service.autoPair();
                }

            } else if ((value[0] & 0xff) == 0x04 && value.length >= 2) {
                // 恢复出厂设置
                if ((value[1] & 0xff) == 0xFF) {
                    // Only 0xFF in byte 1 triggers handleReset; any other value in a 0x04 packet
                    // is ignored.
                    service.settingsStore.handleReset();
                }
            }
        } else if (characteristic.getUuid().equals(service.spareCharacteristic.getUuid())) {
            // 通知上温度
            byte[] vals = characteristic.getValue();
            if (vals == null) {
                return;
            }
            int index = 0;
            int probeNum = 0;
            if (service.firstRun) {
                // The probe count is recorded once, as length / 2 of the first temperature packet
                // while firstRun is set; an 8-byte packet gives 4 probes.
                probeNum = vals.length / 2;
                service.prefsEditor.putInt("PROBE_COUNT", probeNum);
                service.prefsEditor.commit();
                service.firstRun = false;
            }
            // INTENT_GET_TEMP is broadcast once per packet, before any per-probe action.
            service.sendBroadcast(new Intent("INTENT_GET_TEMP"));
            // Each two-byte pair is one probe, bounded by both action arrays so indexing stays
            // inside them; a trailing odd byte is skipped.
            while (index + 1 < vals.length
                    && index / 2 < service.serviceActions.length
                    && index / 2 < service.noDataActions.length) {
                // Dividing by 10 and adding 0.5 before truncation rounds non-negative readings
                // half up: raw 253 gives 25.3 + 0.5 = 25.8, stored as 25, and raw 255 gives 26.
                short temp = (short) ((MyBbqBleService.readShort(vals, index) / 10.0) + 0.5);
                // A decoded zero is reported as no data for that probe and not saved; probes are
                // numbered from 1 in the repository.
                if (temp != 0) {
                    service.sendActionWithVoltage(service.serviceActions[index / 2], temp);
                    ProbeRepository
                            .getInstance()
                            .saveTemperature(service, index / 2 + 1, temp);
                } else {
                    service.sendAction(service.noDataActions[index / 2]);
                }
                index += 2;
            }
            Log.i(service.logTag, "onCharacteristicChanged: gettemp length: " + vals.length / 2);
        }

    }

    /**
     * probeList is a sliding window of the last five readings, dropping the oldest once full;
     * integer division truncates toward zero, so -60, -62 and -64 average to -186 / 3 = -62.
     */
    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        // 取最近 5 次 RSSI 的平均值
        if (service.probeList.size() == 5) {
            service.probeList.remove(0);
            service.probeList.add(rssi);
        } else if (service.probeList.size() < 5) {
            service.probeList.add(rssi);
        }
        int nums = 0;
        for (int i = 0; i < service.probeList.size(); i++) {
            nums += service.probeList.get(i);
        }
        int average = nums / service.probeList.size();
        Intent intent = new Intent("com.example.bbqtemperature.SERVICE_RSSI");
        intent.putExtra("INTENT_RSSI", average);
        service.sendBroadcast(intent);
    }
}
