package com.jalvibex.library.feedback;

import java.util.List;

public interface OnNewFeedbackListener {
    void onNewFeedback(List<String> messages);
}
