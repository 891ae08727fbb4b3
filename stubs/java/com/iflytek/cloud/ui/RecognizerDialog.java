// Stand-in for iFlytek's com.iflytek.cloud.ui.RecognizerDialog: the app only declares a field of this type.
package com.iflytek.cloud.ui;

public class RecognizerDialog {
}
