/*
 * Receives the Sina SDK's authorization outcome for a SinaLogin. The Bundle method builds the
 * access token, then saves and reports it when the token's α() check passes, or otherwise reports
 * failure. The no-argument α() reports a cancel, and β() reports a failure.
 */
package com.opera.max.usercenter;

import android.os.Bundle;

final class SinaAuthListener implements com.sina.weibo.sdk.u3b1.u3b4 {
	final SinaLogin authHost;

	SinaAuthListener(SinaLogin authHost) {
		this.authHost = authHost;
	}

	@Override
	public void α(Bundle values) {
		// Stored on the host so that saveAccessToken can read it.
		authHost.accessToken = com.sina.weibo.sdk.u3b1.u3b1_2.α(values);
		if (authHost.accessToken.α()) {
			SinaLogin.saveAccessToken(authHost);
			if (authHost.callback != null) {
				AccountLoginManager.getInstance().reportLogin("sina", authHost.accessToken.γ(),
						authHost.accessToken.β(), authHost.accessToken.δ());
			}
		} else {
			if (authHost.callback != null) {
				authHost.callback.onLoginFailed(-1);
			}
		}
	}

	@Override
	public void α() {
		if (authHost.callback != null) {
			authHost.callback.onLoginCancelled();
		}
	}

	@Override
	public void β() {
		if (authHost.callback != null) {
			authHost.callback.onLoginFailed(-1);
		}
	}
}
