// Stand-in for the command framework's meta provider (outside code): it reads the rual file.
package com.ibm.storage.common.meta.client;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The meta classes, commands and messages of a rual file, a class path resource in
 * java.util.Properties syntax: "class.NAME = cliname property[:level]...", "command.NAME = class
 * positional|- param[?]..." ("?" marks a filter), and every other key a message.
 */
public class MetaProvider {
    private final Properties rual = new Properties();
    private final Map<String, MetaMethod> methods = new HashMap<>();

    public MetaProvider(String rualFile) {
        try (InputStream in = MetaProvider.class.getClassLoader().getResourceAsStream(rualFile + ".rual")) {
            rual.load(in);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("rual file " + rualFile + " not readable", e);
        }
        Map<String, MetaClass> classes = new HashMap<>();
        for (String key : rual.stringPropertyNames()) {
            if (!key.startsWith("class."))
                continue;
            String[] words = rual.getProperty(key).trim().split("\\s+");
            MetaClass mc = new MetaClass(key.substring(6), words[0]);
            for (int i = 1; i < words.length; i++) {
                String[] prop = words[i].split(":");
                mc.getProperties().add(new MetaProperty(prop[0], mc, prop.length > 1 ? Integer.parseInt(prop[1]) : 0));
            }
            classes.put(mc.getName(), mc);
        }
        for (String key : rual.stringPropertyNames()) {
            if (!key.startsWith("command."))
                continue;
            String[] words = rual.getProperty(key).trim().split("\\s+");
            MetaMethod mm = new MetaMethod(key.substring(8), classes.get(words[0]));
            for (int i = 1; i < words.length; i++) {
                if (!words[i].equals("-"))
                    mm.addParam(words[i].replace("?", ""), i == 1, words[i].endsWith("?"));
            }
            methods.put(mm.getName(), mm);
        }
    }

    public MetaMethod getMethodFromCLICmdName(String cliName) {
        return methods.get(cliName);
    }

    /**
     * The text of a message id formatted with its inserts. An id "Class.method.N" that the file
     * lacks falls back to "common.N"; failing that, the id itself is the text.
     */
    public String getMessage(String id, Object[] inserts) {
        String text = rual.getProperty(id);
        String[] parts = id.split("\\.", 3);
        if (text == null && parts.length == 3)
            text = rual.getProperty("common." + parts[2]);
        return text == null ? id : MessageFormat.format(text, inserts);
    }
}
