// Stand-in for Firebase Installations (not reachable here): the installation id is a random UUID made once per
// process; getId() answers with it at once.
package com.google.firebase.installations;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.UUID;

public class FirebaseInstallations {
    private static final FirebaseInstallations INSTANCE = new FirebaseInstallations();
    private final String id = UUID.randomUUID().toString();

    private FirebaseInstallations() {
    }

    public static FirebaseInstallations getInstance() {
        return INSTANCE;
    }

    public Task<String> getId() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        source.setResult(id);
        return source.getTask();
    }
}
