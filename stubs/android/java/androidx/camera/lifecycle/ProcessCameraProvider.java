/*
 * Stand-in for CameraX's ProcessCameraProvider (androidx.camera:camera-lifecycle is not on the build's
 * class path): binds use cases to the stand-in camera, which runs while the lifecycle owner is started.
 */
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.HashMap;
import java.util.Map;

/**
 * Each binding's camera opens on its owner's ON_START and closes on ON_STOP, and ON_DESTROY drops
 * the binding.
 */
public class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    private final Map<Camera, Binding> bindings = new HashMap<>();

    private ProcessCameraProvider() {
    }

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return Futures.immediateFuture(INSTANCE);
    }

    /**
     * The camera selector is ignored in this stub, unlike CameraX, which uses it to pick the
     * camera to bind; every call here builds a new camera for its use cases.
     */
    public Camera bindToLifecycle(LifecycleOwner owner, CameraSelector cameraSelector, UseCase... useCases) {
        Camera camera = new Camera(useCases);
        Binding binding = new Binding(owner, camera);
        bindings.put(camera, binding);
        // the owner's lifecycle replays the events up to its current state to the new observer
        owner.getLifecycle().addObserver(binding);
        return camera;
    }

    public void unbindAll() {
        for (Binding binding : bindings.values()) {
            binding.owner.getLifecycle().removeObserver(binding);
            binding.camera.close();
        }
        bindings.clear();
    }

    private class Binding implements LifecycleEventObserver {
        final LifecycleOwner owner;
        final Camera camera;

        Binding(LifecycleOwner owner, Camera camera) {
            this.owner = owner;
            this.camera = camera;
        }

        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_START) {
                camera.open();
            } else if (event == Lifecycle.Event.ON_STOP) {
                camera.close();
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                source.getLifecycle().removeObserver(this);
                bindings.remove(camera);
            }
        }
    }
}
