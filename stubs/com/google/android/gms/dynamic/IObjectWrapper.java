// Stand-in for play-services' com.google.android.gms.dynamic.IObjectWrapper (no registry here serves it).
package com.google.android.gms.dynamic;

public interface IObjectWrapper {}
