package com.jalvibex.library.send;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jalvibex.library.JalvibexCore;
import com.jalvibex.library.JalvibexInternal;
import com.jalvibex.library.data.SendBundleInfo;
import com.jalvibex.library.serverapi.data.CreateIssueRequest;

/**
 * The report dialog: the user writes what went wrong and sends it, or cancels. The report it was
 * opened for (held here, as it carries things an Intent can't) is handed back to JalvibexInternal
 * either way.
 */
public class SendBundleActivity extends Activity {
    private static SendBundleInfo pendingInfo;
    private static CreateIssueRequest.Source pendingSource;

    private SendBundleInfo info;
    private boolean answered;

    public static Intent getIntent(Activity activity, SendBundleInfo info, CreateIssueRequest.Source source) {
        pendingInfo = info;
        pendingSource = source;
        return new Intent(activity, SendBundleActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!JalvibexInternal.onSendBundleActivityStarted(this)) {
            finish();
            return;
        }
        JalvibexCore.getInstance().getDialogState().setShown(true);
        info = pendingInfo != null ? pendingInfo : new SendBundleInfo();
        info.IssueSource = pendingSource;
        pendingInfo = null;
        pendingSource = null;

        // Ids let the typed text outlive a rotation.
        final EditText summary = new EditText(this);
        summary.setId(1);
        summary.setHint("What went wrong?");
        summary.setText(info.Summary);
        final EditText description = new EditText(this);
        description.setId(2);
        description.setHint("Details");
        description.setText(info.Description);
        Button send = new Button(this);
        send.setText("Send");
        send.setOnClickListener(v -> {
            info.Summary = summary.getText().toString();
            info.Description = description.getText().toString();
            if (info.Severity == null && JalvibexCore.getInstance().getConfig() != null) {
                info.Severity = JalvibexCore.getInstance().getConfig().getReportSeverity();
            }
            info.Email = JalvibexCore.getInstance().getEmail();
            answer(true);
        });
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> answer(false));

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(summary);
        layout.addView(description);
        layout.addView(send);
        layout.addView(cancel);
        setContentView(layout);
    }

    private void answer(boolean sent) {
        if (!answered) {
            answered = true;
            JalvibexCore.getInstance().getDialogState().setShown(false);
            JalvibexInternal.onSendBundleActivityResult(sent, sent ? info : null);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Leaving the dialog any other way cancels the report; a rotation hands it to the new dialog.
        if (info != null && !answered) {
            if (isChangingConfigurations()) {
                pendingInfo = info;
                pendingSource = info.IssueSource;
            } else {
                answer(false);
            }
        }
        super.onDestroy();
    }
}
