/*
 * Every event goes through the same steps: the flag, then the package, then a depth-first search
 * of the active window for the send view. A successful click resets the flag, so later events do
 * nothing until the flag is set to "true" again.
 */
package com.lorbenia.Class;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.lorbenia.Session;

/**
 * Sends the WhatsApp message that CallDetectionService opened: while "wa_auto_send" is "true",
 * it clicks the send button of a WhatsApp window once and sets the flag back to "false".
 */
public class MyAccessibilityService extends AccessibilityService {

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        CharSequence packageName = event.getPackageName();
        if (!"true".equals(Session.GetPreference(this, "wa_auto_send", "false")) || packageName == null
                || !(packageName.toString().equals("com.whatsapp") || packageName.toString().equals("com.whatsapp.w4b"))) {
            return;
        }
        // The id is prefixed with the event's own package, so "com.whatsapp:id/send" or
        // "com.whatsapp.w4b:id/send" is searched for.
        AccessibilityNodeInfo send = findSendButton(getRootInActiveWindow(), packageName + ":id/send");
        // If no node is found or the click is refused, the flag stays "true" and the next event
        // tries again.
        if (send != null && send.performAction(AccessibilityNodeInfo.ACTION_CLICK)) {
            Session.SavePreference(this, "wa_auto_send", "false");
        }
    }

    /**
     * Searches depth-first, children in order; the first node with exactly this id is returned,
     * and a null root or child ends that branch with null.
     */
    private AccessibilityNodeInfo findSendButton(AccessibilityNodeInfo node, String sendId) {
        if (node == null) {
            return null;
        }
        if (sendId.equals(node.getViewIdResourceName())) {
            return node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo found = findSendButton(node.getChild(i), sendId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Override
    public void onInterrupt() {
    }
}
