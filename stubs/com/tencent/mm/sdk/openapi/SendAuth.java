package com.tencent.mm.sdk.openapi;

/** Stand-in for the WeChat SDK's login request. */
public class SendAuth {
	public static class Req extends BaseReq {
		public String scope;
		public String state;

		@Override
		public String toString() {
			return "SendAuth scope=" + scope + " state=" + state;
		}
	}
}
