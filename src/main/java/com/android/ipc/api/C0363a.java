/*
 * Declares a Binder interface with five calls. Each call takes an int version and a method name.
 * Three overloads return a Bundle, and two return an int.
 */
package com.android.ipc.api;

import android.os.Bundle;
import android.os.IInterface;

public interface C0363a extends IInterface {

    public abstract Bundle mo781a(int apiVersion, String method, String path, String param);

    public abstract Bundle mo782a(int apiVersion, String method, String path, String param,
            String privatePath);

    public abstract Bundle mo780a(int apiVersion, String method, String path, Bundle bundle);

    public abstract int mo779a(int apiVersion, String method, String path);

    public abstract int mo783b(int apiVersion, String method, String param);
}
