/*
 * Builds a Firebase ComponentRuntime holding DefaultUserAgentPublisher and two LibraryVersion set
 * entries, then checks that the published user agent is exactly those "name/version" pairs. The
 * Runnable::run executor and empty registrar list keep the runtime to just these components.
 */
package com.google.firebase.platforminfo;

import static org.junit.Assert.assertEquals;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class UserAgentTest {

    @Test
    public void theComponentReportsTheGivenLibraryVersions() {
        ComponentRuntime runtime = new ComponentRuntime(Runnable::run, Collections.emptyList(), DefaultUserAgentPublisher.component(),
                Component.intoSet(LibraryVersion.create("fire-core", "20.0.0"), LibraryVersion.class),
                Component.intoSet(LibraryVersion.create("kotlin", KotlinDetector.detectVersion()), LibraryVersion.class));
        // The pairs are space-separated in no fixed order, so they are sorted before comparing.
        // "fire-core" sorts ahead of "kotlin".
        String[] pairs = runtime.get(UserAgentPublisher.class).getUserAgent().split(" ");
        Arrays.sort(pairs);
        assertEquals(Arrays.asList("fire-core/20.0.0", "kotlin/" + KotlinDetector.detectVersion()), Arrays.asList(pairs));
    }
}
