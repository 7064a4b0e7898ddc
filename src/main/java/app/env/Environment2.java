/*
 * Holds a static, publicly assignable mode that defaults to ONLINE; isTestMode is true for either
 * sandbox mode and false only for ONLINE.
 */
package app.env;

public class Environment2 {

    public static boolean isTestMode() {
        return isPreSandbox() || isSandbox();
    }

    public static boolean isPreSandbox() {
        return currentMode == EnvironmentType.PRE_SANDBOX;
    }

    public static boolean isSandbox() {
        return currentMode == EnvironmentType.SANDBOX;
    }

    public static EnvironmentType currentMode = EnvironmentType.ONLINE;

    public enum EnvironmentType {
        ONLINE,    // 正式环境

        PRE_SANDBOX,  // 预沙箱环境

        SANDBOX   // 沙箱环境
    }
}
