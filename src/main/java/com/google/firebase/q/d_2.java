package com.google.firebase.q;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class d_2 implements i {
    private final String a;
    private final e_2 b;

    d_2(Set<g> libraryVersions, e_2 b) {
        this.a = d(libraryVersions);
        this.b = b;
    }

    @Override
    public String a() {
        Set<g> components = b.b();
        // With no extra entries, returns only the fixed part, so no trailing space is added.
        if (components.isEmpty()) {
            return this.a;
        }
        // Builds the string a second time from a fresh b.b() call rather than reusing components,
        // so both calls must return the same set.
        return this.a + " " + d(b.b());
    }

    /**
     * Joins entries as "name/version" separated by single spaces, e.g. two entries give "x/1 y/2".
     * An empty set gives "".
     */
    private static String d(Set<g> components) {
        StringBuilder sb = new StringBuilder();
        Iterator<g> iter = components.iterator();
        while (iter.hasNext()) {
            g libraryVersion = iter.next();
            sb.append(libraryVersion.b());
            sb.append('/');
            sb.append(libraryVersion.c());
            if (iter.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    public static Component<i> b() {
        Component.Builder<i> builder = Component.builder(i.class);
        builder.add(Dependency.setOf(g.class));
        // The factory is given every registered g and the shared e_2, and the fixed part is built
        // once here.
        builder.factory(container -> new d_2(container.setOf(g.class), e_2.a()));
        return builder.build();
    }
}
