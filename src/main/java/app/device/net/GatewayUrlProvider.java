/*
 * Chooses the mobile gateway address: environment checks pick fixed development endpoints first,
 * otherwise the configured SdkConfig.gatewayUrl is returned.
 */
package app.device.net;

import android.content.Context;
import android.text.TextUtils;

import app.config.SdkConfig;
import app.env.Environment2;

public class GatewayUrlProvider {
    public static String getGatewayUrl(Context context) {
        // The pre-sandbox check runs first, so it wins if both checks report true.
        if (Environment2.isPreSandbox()) {
            return "https://mobilegw.alipaydev.com/mgw.htm";
        } else if (Environment2.isSandbox()) {
            return "https://mobilegw.dl.alipaydev.com/mgw.htm";
        }
        if (context == null) {
            return SdkConfig.gatewayUrl;
        }
        String gtw = SdkConfig.gatewayUrl;
        if (TextUtils.isEmpty(gtw)) {
            gtw = SdkConfig.gatewayUrl;
        }

        return gtw;
    }
}
