/*
 * Holds display texts as private static strings, each assigned once by the static initializer when
 * the class is first initialized. Several hold the same escape sequences that UpdateDialog writes
 * inline for states 18, 19 and 20. Editing a value here therefore does not change what that dialog
 * shows.
 */
package com.app.upgrade;

public final class UiStrings {

    private static String installOnNextLaunch;
    private static String downloadCompleteInstallPrompt;
    private static String downloadError;
    private static String safFrameworkName;
    private static String downloadCompleteMessage;
    private static String downloadErrorTip;
    private static String upgradeTitle;
    private static String backgroundDownload;
    private static String upgradeConfirmMessage;
    private static String install;
    private static String retry;
    private static String cancel;
    private static String upgradeNow;
    private static String downloadErrorRetryMessage;
    private static String downloadProgress;
    private static String downloadingMessage;
    private static String upgradeSizeMessage;
    private static String newVersionDownloading;
    private static String upgradeRequiredMessage;
    private static String downloadingWaitMessage;
    private static String checkNetworkRetry;
    private static String upgradeToContinueMessage;
    private static String downloadFailedUpgradeRequired;
    private static String newVersionAvailable;
    private static String dontRemindAgain;
    private static String saveTrafficUpgrade;

    static {
         upgradeTitle = "\u5347\u7ea7\u63d0\u793a";
         // Same text UpdateDialog puts in its error label for state 19.
         newVersionAvailable = "\u65b0\u7248\u672c\u53ef\u7528";
         // Same text as the error label of state 18 in UpdateDialog.
         downloadError = "\u4e0b\u8f7d\u51fa\u9519";
         downloadErrorTip = "\u4e2d\u56fd\u79fb\u52a8\u8bdd\u8d39\u652f\u4ed8\u670d\u52a1\u4e0b\u8f7d\u51fa\u9519\u63d0\u793a";
         safFrameworkName = "SAF\u80fd\u529b\u7ba1\u7406\u6846\u67b6";
         // Same text as the error label of state 20 in UpdateDialog.
         newVersionDownloading = "\u65b0\u7248\u672c\u4e0b\u8f7d\u4e2d";
         upgradeNow = "\u7acb\u5373\u5347\u7ea7";
         // Same text as the confirm button of state 20.
         backgroundDownload = "\u540e\u53f0\u4e0b\u8f7d";
         cancel = "\u53d6\u6d88";
         // Same text as the confirm button of state 19.
         install = "\u5b89\u88c5";
         saveTrafficUpgrade = "\u7701\u6d41\u91cf\u5347\u7ea7";
         // Same text as the confirm button of state 18.
         retry = "\u91cd\u8bd5";
         dontRemindAgain = "\u4e0d\u518d\u63d0\u9192";
         // Same text as the title of state 20.
         downloadingWaitMessage = "\u4e2d\u56fd\u79fb\u52a8\u8bdd\u8d39\u652f\u4ed8\u670d\u52a1\u65b0\u7248\u672c\u6b63\u5728\u4e0b\u8f7d\uff0c\u8bf7\u7a0d\u5019\u3002";
         // Contains a literal %s placeholder followed by KB, so the size must be filled in, for
         // example with String.format, before display. Shown unformatted, the placeholder appears
         // as is.
         upgradeSizeMessage = "\u60a8\u624b\u673a\u4e0a\u7684\u4e2d\u56fd\u79fb\u52a8\u8bdd\u8d39\u652f\u4ed8\u670d\u52a1\u6709\u65b0\u7248\u672c\uff08\u5927\u5c0f\uff1a%sKB\uff09\u53ef\u4f9b\u5347\u7ea7\u3002";
         // Same text as the title of state 19. downloadCompleteMessage below is a separate string
         // with slightly different escapes, so keep the two apart when editing.
         downloadCompleteInstallPrompt = "\u4e2d\u56fd\u79fb\u52a8\u8bdd\u8d39\u652f\u4ed8\u670d\u52a1\u65b0\u7248\u672c\u5df2\u7ecf\u4e0b\u8f7d\u5b8c\u6bd5\uff0c\u662f\u5426\u5b89\u88c5\uff1f";
         // Same text as the title of state 18.
         downloadErrorRetryMessage = "\u4e2d\u56fd\u79fb\u52a8\u8bdd\u8d39\u652f\u4ed8\u670d\u52a1\u4e0b\u8f7d\u51fa\u9519\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5\u3002";
         downloadProgress = "\u4e0b\u8f7d\u8fdb\u5ea6";
         downloadCompleteMessage = "\u60a8\u624b\u673a\u4e0a\u7684\u4e2d\u56fd\u79fb\u52a8\u8bdd\u8d39\u652f\u4ed8\u670d\u52a1\u65b0\u7248\u672c\u5df2\u7ecf\u4e0b\u8f7d\u5b8c\u6210\uff0c\u662f\u5426\u5b89\u88c5\uff1f";
         installOnNextLaunch = "\u66f4\u65b0\u4e0b\u8f7d\u5b8c\u6bd5\uff0c\u4e2d\u56fd\u79fb\u52a8\u8bdd\u8d39\u652f\u4ed8\u670d\u52a1\u5f53\u524d\u6b63\u5728\u8fd0\u884c\u4e2d\uff0c\u5c06\u5728\u4e0b\u4e00\u6b21\u542f\u52a8\u65f6\u5b89\u88c5\u3002";
         downloadingMessage = "\u4e2d\u56fd\u79fb\u52a8\u8bdd\u8d39\u652f\u4ed8\u670d\u52a1\u4e0b\u8f7d\u4e2d...";
         checkNetworkRetry = "\u8bf7\u68c0\u67e5\u7f51\u7edc\u5e76\u70b9\u51fb\u91cd\u8bd5";
         upgradeConfirmMessage = "\u5347\u7ea7\u65b0\u7248\u672c\uff0c\u66f4\u4fbf\u6377\uff0c\u66f4\u5b89\u5168\u5730\u4f7f\u7528\u8bdd\u8d39\u8fdb\u884c\u5feb\u6377\u652f\u4ed8\uff0c\u662f\u5426\u4e0b\u8f7d\uff1f";
         upgradeRequiredMessage = "\u60a8\u9700\u8981\u5347\u7ea7\u6b64\u7248\u672c\u624d\u80fd\u4f7f\u7528\u652f\u4ed8\u670d\u52a1";
         upgradeToContinueMessage = "\u60a8\u9700\u8981\u5347\u7ea7\u540e\u624d\u80fd\u7ee7\u7eed\u652f\u4ed8";
         downloadFailedUpgradeRequired = "\u4e0b\u8f7d\u5931\u8d25\uff0c\u60a8\u9700\u8981\u5347\u7ea7\u540e\u624d\u80fd\u7ee7\u7eed\u652f\u4ed8";
    }
}
