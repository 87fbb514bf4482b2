package com.google.firebase.platforminfo;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

/**
 * The user agent is a fixed part from the injected LibraryVersion set, then the registrar's
 * entries, read anew on every call.
 */
public class DefaultUserAgentPublisher implements UserAgentPublisher {
    private final String javaSDKVersionUserAgent;
    private final GlobalLibraryVersionRegistrar gamesSDKRegistrar;

    DefaultUserAgentPublisher(Set<LibraryVersion> libraryVersions, GlobalLibraryVersionRegistrar gamesSDKRegistrar) {
        // Built once; the injected set is not read again.
        this.javaSDKVersionUserAgent = toUserAgent(libraryVersions);
        this.gamesSDKRegistrar = gamesSDKRegistrar;
    }

    @Override
    public String getUserAgent() {
        Set<LibraryVersion> components = gamesSDKRegistrar.getRegisteredVersions();
        // With no extra entries, returns only the fixed part, so no trailing space is added.
        if (components.isEmpty()) {
            return this.javaSDKVersionUserAgent;
        }
        // Builds the string a second time from a fresh getRegisteredVersions() call rather than
        // reusing components, so both calls must return the same set.
        return this.javaSDKVersionUserAgent + " " + toUserAgent(gamesSDKRegistrar.getRegisteredVersions());
    }

    /**
     * Joins entries as "name/version" separated by single spaces, e.g. two entries give "x/1 y/2".
     * An empty set gives "".
     */
    private static String toUserAgent(Set<LibraryVersion> components) {
        StringBuilder sb = new StringBuilder();
        Iterator<LibraryVersion> iter = components.iterator();
        while (iter.hasNext()) {
            LibraryVersion libraryVersion = iter.next();
            sb.append(libraryVersion.getLibraryName());
            sb.append('/');
            sb.append(libraryVersion.getVersion());
            if (iter.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    public static Component<UserAgentPublisher> component() {
        Component.Builder<UserAgentPublisher> builder = Component.builder(UserAgentPublisher.class);
        builder.add(Dependency.setOf(LibraryVersion.class));
        // The factory is given every registered LibraryVersion and the shared registrar, and the
        // fixed part is built once here.
        builder.factory(container -> new DefaultUserAgentPublisher(container.setOf(LibraryVersion.class), GlobalLibraryVersionRegistrar.getInstance()));
        return builder.build();
    }
}
