package com.sysavel.hellovegas;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.sysavel.hellovegas.permission.C2D_MESSAGE";
    }
}
