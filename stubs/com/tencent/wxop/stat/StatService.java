// Stand-in for Tencent MTA stats under its newer package com.tencent.wxop.stat (not served): the same service as the com.tencent.stat stand-in, whose static track methods it inherits.
package com.tencent.wxop.stat;

public class StatService extends com.tencent.stat.StatService {
}
