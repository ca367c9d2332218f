package com.jalvibex.library.lifecycle;

public enum LifecycleEventTypes {
    Launched,
    RelaunchedAfterCrash,
    Started,
    Stopped,
    BeforeFeedbackShown,
    BeforeReportShown
}
