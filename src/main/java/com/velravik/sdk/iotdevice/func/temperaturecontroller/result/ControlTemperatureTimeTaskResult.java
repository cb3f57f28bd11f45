/*
 * Turns the first byte argument of a run-command result into a list of temperature time tasks, one
 * per fixed 10-byte record. fillData slices the array into consecutive records. It lets each
 * TemperatureTimeTask parse its own slice, then stores the list for getTimeTasks.
 */
package com.velravik.sdk.iotdevice.func.temperaturecontroller.result;

import com.velravik.sdk.iotdevice.func.base.IotRunResult;
import com.velravik.sdk.iotdevice.func.entity.TemperatureTimeTask;
import com.velravik.sdk.platform.result.iotdevice.IotRunCmdResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ControlTemperatureTimeTaskResult extends IotRunResult {

  /**
   * Size of one encoded task record; the payload length must be a whole multiple of it.
   */
  private static final int BYTE_DATA_LENGTH = 10;

  private List<TemperatureTimeTask> timeTasks;

  public ControlTemperatureTimeTaskResult(IotRunCmdResult result) {
    super(result);
  }

  @Override protected void fillData(IotRunCmdResult result) {
    // With no result or no byte arguments, timeTasks stays null.
    if (result == null) {
      return;
    }
    List<byte[]> args = result.getByteArgs();
    if (args == null || args.isEmpty()) {
      return;
    }
    byte[] datas = args.get(0);
    // A length that is not a multiple of 10 rejects the whole payload and leaves timeTasks null.
    // An empty array passes the check and yields an empty list.
    if (datas.length % BYTE_DATA_LENGTH != 0) {
      return;
    }

    List<TemperatureTimeTask> timeTaskList = new ArrayList<>();
    int startIndex = 0;
    int endIndex = startIndex + BYTE_DATA_LENGTH;
    // Example: 30 bytes give the slices [0,10), [10,20) and [20,30). The multiple-of-ten check
    // keeps endIndex from passing the array length.
    while (startIndex < datas.length) {
      TemperatureTimeTask task = new TemperatureTimeTask();
      // Each task parses its own copied slice rather than the shared array.
      task.parseBytesToTask(Arrays.copyOfRange(datas, startIndex, endIndex));
      timeTaskList.add(task);
      startIndex = endIndex;
      endIndex = startIndex + BYTE_DATA_LENGTH;
    }

    setTimeTasks(timeTaskList);
  }

  public List<TemperatureTimeTask> getTimeTasks() {
    return timeTasks;
  }

  public void setTimeTasks(List<TemperatureTimeTask> timeTasks) {
    this.timeTasks = timeTasks;
  }
}
