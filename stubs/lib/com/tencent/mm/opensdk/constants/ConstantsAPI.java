// Stand-in for the WeChat open SDK: request/response type codes.
package com.tencent.mm.opensdk.constants;

public interface ConstantsAPI { int COMMAND_PAY_BY_WX = 5; }
