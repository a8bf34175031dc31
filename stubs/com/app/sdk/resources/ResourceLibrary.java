// Stand-in for com.app.sdk.resources.ResourceLibrary of the China Mobile MM billing SDK (SAF framework),
// which no registry serves. The SDK unpacks its named art library ("SafRes") here; in this app the art the
// upgrade view asks for ships as assets (src/main/assets/mmiap/...), which the view opens itself.
package com.app.sdk.resources;

public class ResourceLibrary {

    public static void load(String name) {
    }
}
