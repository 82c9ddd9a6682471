// Stand-in for a Cloud Firestore collection (not reachable here): get() reads the documents as a JSON list of
// {"id", "data"} from <lormelor.backend>firestore/<collection>, where the system property lormelor.backend is the
// backend stand-in's base URL (e.g. http://127.0.0.1:PORT/). It reads on a worker thread and completes the task on
// the main thread; with the property unset the collection is empty at once. Whole numbers come back as Long, as
// Firestore gives them.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectionReference {
    private final String path;

    CollectionReference(String path) {
        this.path = path;
    }

    public Task<QuerySnapshot> get() {
        TaskCompletionSource<QuerySnapshot> source = new TaskCompletionSource<>();
        String backend = System.getProperty("lormelor.backend");
        if (backend == null) {
            source.setResult(new QuerySnapshot(new ArrayList<>()));
            return source.getTask();
        }
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try (Reader reader = new InputStreamReader(new URL(backend + "firestore/" + path).openStream(),
                    StandardCharsets.UTF_8)) {
                List<?> list = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
                        .fromJson(reader, List.class);
                List<QueryDocumentSnapshot> documents = new ArrayList<>();
                for (Object item : list) {
                    Map<?, ?> document = (Map<?, ?>) item;
                    @SuppressWarnings("unchecked")
                    Map<String, Object> data = (Map<String, Object>) document.get("data");
                    documents.add(new QueryDocumentSnapshot((String) document.get("id"), data));
                }
                main.post(() -> source.setResult(new QuerySnapshot(documents)));
            } catch (Exception e) {
                main.post(() -> source.setException(e));
            }
        }).start();
        return source.getTask();
    }
}
