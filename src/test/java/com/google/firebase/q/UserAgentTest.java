package com.google.firebase.q;

import static org.junit.Assert.assertEquals;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class UserAgentTest {

    private static g version(String name, String version) {
        return new g() {
            public String b() {
                return name;
            }

            public String c() {
                return version;
            }
        };
    }

    @Test
    public void theComponentReportsTheGivenLibraryVersions() {
        ComponentRuntime runtime = new ComponentRuntime(Runnable::run, Collections.emptyList(), d_2.b(),
                Component.intoSet(version("fire-core", "20.0.0"), g.class), Component.intoSet(version("kotlin", f_2.a()), g.class));
        String[] pairs = runtime.get(i.class).a().split(" ");
        Arrays.sort(pairs);
        assertEquals(Arrays.asList("fire-core/20.0.0", "kotlin/" + f_2.a()), Arrays.asList(pairs));
    }
}
