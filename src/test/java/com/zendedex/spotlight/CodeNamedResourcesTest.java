package com.zendedex.spotlight;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/** Each resource that the code names through the project's R classes (R.<type>.<name>) is held by the resource apk
 *  under the number that the R class gives: a missing one would name whatever resource aapt put at that number.
 *  Attrs and styleables aside: aapt numbers them itself, and the build writes its numbers into the SDK's R copies. */
@RunWith(RobolectricTestRunner.class)
public class CodeNamedResourcesTest {
    static final Pattern NAMED = Pattern.compile("\\bR\\.(layout|drawable|dimen|string|color|id|style|anim|raw|font|menu|xml|array|integer|bool|mipmap|plurals|animator)\\.(\\w+)");

    @Test
    public void everyResourceTheCodeNamesIsHeldUnderItsNumber() throws Exception {
        Map<String, Set<String>> named = new HashMap<>();
        List<String> rClasses = new ArrayList<>(List.of("com.zendedex.spotlight.R"));
        Path src = Paths.get("src/main/java");
        try (Stream<Path> files = Stream.concat(Files.walk(src), Files.walk(Paths.get("stubs")))) {
            for (Path f : (Iterable<Path>) files.filter(f -> f.toString().matches(".*\\.(kt|java)"))::iterator) {
                if (f.getFileName().toString().equals("R.java")) {
                    rClasses.add(src.relativize(f.getParent()).toString().replace('/', '.') + ".R");
                    continue;
                }
                Matcher m = NAMED.matcher(Files.readString(f));
                while (m.find()) named.computeIfAbsent(m.group(1), t -> new HashSet<>()).add(m.group(2));
            }
        }
        Resources res = ApplicationProvider.getApplicationContext().getResources();
        List<String> wrong = new ArrayList<>();
        for (String r : rClasses)
            for (Class<?> type : Class.forName(r).getClasses()) {
                Set<String> names = named.getOrDefault(type.getSimpleName(), Set.of());
                for (Field field : type.getFields()) {
                    if (field.getType() != int.class || !names.contains(field.getName())) continue;
                    int id = field.getInt(null);
                    String held;
                    try {
                        held = res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id).replace('.', '_');
                    } catch (Resources.NotFoundException e) {
                        held = "nothing";
                    }
                    if (!held.equals(type.getSimpleName() + "/" + field.getName()))
                        wrong.add(r + "." + type.getSimpleName() + "." + field.getName() + " names " + held);
                }
            }
        assertEquals("", String.join("\n", wrong));
    }
}
