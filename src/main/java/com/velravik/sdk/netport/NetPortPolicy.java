/*
 * Chooses one port from a candidate list for an ssid. select applies shared shortcuts and then
 * dispatches on the numeric policy code. The choices are the first port, a random port, or the
 * first port after reordering the list with the ssid's usable and failed ports from NetPortCache.
 */
package com.velravik.sdk.netport;

import java.util.List;
import java.util.Random;

/**
 * 端口选择策略
 */
public enum NetPortPolicy {
  /**
   * 按序选择
   */
  Sequence(0),
  /**
   * 随机选择
   */
  Random(1),
  /**
   * 优化选择，可用端口排在前面，失败端口排在后面，再按序选择
   */
  Optimized(2);


  /**
   * Created on the first random pick and then reused, since each enum constant is a single shared
   * instance.
   */
  private Random mRandom;
  private final int mNumPolicy;

  NetPortPolicy(int numPolicy) {
    mNumPolicy = numPolicy;
  }

  private boolean isListEmpty(List list) {
    return NetPortUtil.isListEmpty(list);
  }

  private int optimizedSelect(String ssid, List<Integer> ports) {
    NetPortCache cache = NetPortCache.get();
    List<Integer> usablePorts = cache.getUsablePorts(ssid);
    List<Integer> failedPorts = cache.getFailedPorts(ssid);
    // sort reorders the caller's list in place, so the caller sees the new order.
    ports = sort(ports, usablePorts, failedPorts);
    return sequenceSelect(ssid, ports);
  }

  private int randomSelect(String ssid, List<Integer> ports) {
    if (mRandom == null) {
      mRandom = new Random();
    }
    // ports is non-empty here because select returns early for an empty list.
    int index = mRandom.nextInt(ports.size());
    return ports.get(index);
  }

  private int sequenceSelect(String ssid, List<Integer> ports) {
    if (ports == null || ports.isEmpty()) {
      return -1;
    }
    return ports.get(0);
  }

  /**
   * Example: ports [443, 8443, 9443], failed [443], usable [9443]. The failed pass gives [8443,
   * 9443, 443] and the usable pass gives [9443, 8443, 443]. Each usable port is inserted at
   * position 0, so the last one listed ends up first; cached ports that are not candidates are
   * ignored.
   */
  private List<Integer> sort(List<Integer> ports, List<Integer> usablePorts, List<Integer> failedPorts) {
    if (!isListEmpty(ports)) {
      if (!isListEmpty(failedPorts)) {
        for (int port : failedPorts) {
          int index = ports.indexOf(port);
          if (index != -1) {
            ports.remove(index);
            ports.add(port);
          }
        }
      }
      if (!isListEmpty(usablePorts)) {
        for (int port : usablePorts) {
          int index = ports.indexOf(port);
          if (index != -1) {
            ports.remove(index);
            ports.add(0, port);
          }
        }
      }
    }
    return ports;
  }

  /**
   * Empty input gives ERROR_PORT and a single candidate is returned as is. A defaultPort present
   * in the list wins over every policy.
   */
  public int select(String ssid, List<Integer> ports, int defaultPort) {
    if (isListEmpty(ports)) {
      return NetPortManager.ERROR_PORT;
    }
    if (ports.size() == 1) {
      return ports.get(0);
    }
    if (ports.indexOf(defaultPort) != -1) {
      return defaultPort;
    }
    switch (mNumPolicy) {
      //顺序选择
      case 0:
        return sequenceSelect(ssid, ports);
      //随机选择
      case 1:
        return randomSelect(ssid, ports);
      //优化选择
      case 2:
        return optimizedSelect(ssid, ports);
      //顺序选择
      default:
        return sequenceSelect(ssid, ports);
    }
  }

}
