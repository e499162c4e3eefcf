package org.selsania.mirror;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Patterns of files that the mirror leaves alone, separated by ';'. '*' matches any run of
 * characters and '?' one. A pattern matches the relative path or its last name.
 */
public class IgnoreList {

    private List<Pattern> patterns = new ArrayList<>();

    public IgnoreList() {
    }

    public IgnoreList(String list) {
        for (String p : list.split(";")) {
            p = p.trim();
            if (!p.isEmpty()) {
                String regex = ("\\Q" + p + "\\E").replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q");
                patterns.add(Pattern.compile(regex));
            }
        }
    }

    public boolean shouldIgnore(String path) {
        String name = new File(path).getName();
        for (Pattern p : patterns) {
            if (p.matcher(path).matches() || p.matcher(name).matches()) {
                return true;
            }
        }
        return false;
    }
}
