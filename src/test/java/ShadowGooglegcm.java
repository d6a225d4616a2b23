/*
 * Robolectric puts this static method in place of googlegcm's native callback, so tokens bound for
 * the engine land in a list the tests can read.
 */
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the engine's native side of googlegcm's callback: keeps each token handed to it.
 */
@Implements(googlegcm.class)
public class ShadowGooglegcm {
    /**
     * Static and never cleared here, so tests must clear it themselves.
     */
    public static final List<String> tokens = new ArrayList<>();

    @Implementation
    protected static void native_googlegcmCallback(String token) {
        tokens.add(token);
    }
}
