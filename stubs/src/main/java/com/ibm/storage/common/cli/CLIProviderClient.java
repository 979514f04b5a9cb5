// Stand-in for the command framework's CLI client (outside code): it reads commands, parses their
// flags and names, runs them through the subclass and prints tables and messages.
package com.ibm.storage.common.cli;

import com.ibm.storage.common.meta.client.MetaClass;
import com.ibm.storage.common.meta.client.MetaElement;
import com.ibm.storage.common.meta.client.MetaMethod;
import com.ibm.storage.common.meta.client.MetaProcessException;
import com.ibm.storage.common.meta.client.MetaProvider;
import com.ibm.storage.common.meta.client.MetaProviderClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

/**
 * With arguments, cliMain runs the one command they make; without, it shows the prompt and runs
 * each line read until "exit", "quit" or the end of input. A command whose name starts with "ls"
 * is a query whose instances are printed as a table.
 */
public abstract class CLIProviderClient extends MetaProviderClient {
    private final CLIEnvironment env;
    private final MetaProvider provider;
    private final Formatter formatter = new Formatter();

    public CLIProviderClient(CLIEnvironment env) {
        this.env = env;
        provider = new MetaProvider(env.getRualFile());
    }

    public Formatter getFormatter() {
        return formatter;
    }

    public MetaProvider getProvider() {
        return provider;
    }

    public abstract Object[] buildQueryObject(MetaMethod method, Hashtable filters, String[] names)
            throws MetaProcessException;

    public abstract Object[] executeQueryCommand(Object[] objects, MetaClass metaClass) throws MetaProcessException;

    public abstract void executeExtrinsicCommand(MetaMethod method, MetaClass metaClass) throws MetaProcessException;

    public static void throwNoObjectMessage(MetaMethod lsMethod) throws MetaProcessException {
        throw new MetaProcessException(lsMethod, "common.noObjects",
                new Object[] { ((MetaClass) lsMethod.getParent()).getCLIName() });
    }

    public void cliMain(String[] args) {
        if (args.length > 0) {
            run(Arrays.asList(args));
            return;
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        try {
            while (true) {
                System.out.print(env.getPrompt());
                System.out.flush();
                String line = in.readLine();
                if (line == null)
                    break;
                List<String> words = split(line);
                if (words.isEmpty())
                    continue;
                if (words.get(0).equals("exit") || words.get(0).equals("quit"))
                    break;
                run(words);
            }
        } catch (IOException e) {
            System.out.println(e);
        }
    }

    /** Splits a line at white space; double quotes group words. */
    static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        StringBuilder word = null;
        boolean quoted = false;
        for (char c : line.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                word = word == null ? new StringBuilder() : word;
            } else if (Character.isWhitespace(c) && !quoted) {
                if (word != null)
                    words.add(word.toString());
                word = null;
            } else {
                word = (word == null ? new StringBuilder() : word).append(c);
            }
        }
        if (word != null)
            words.add(word.toString());
        return words;
    }

    private void run(List<String> words) {
        try {
            execute(words);
        } catch (MetaProcessException e) {
            System.out.println(provider.getMessage(e.getMessageId(), e.getInserts()));
        }
    }

    private void execute(List<String> words) throws MetaProcessException {
        MetaMethod method = provider.getMethodFromCLICmdName(words.get(0));
        if (method == null)
            throw new MetaProcessException(null, "common.unknownCommand", new Object[] { words.get(0) });
        method.reset();
        Hashtable filters = new Hashtable();
        List<String> names = new ArrayList<>();
        for (int i = 1; i < words.size(); i++) {
            String word = words.get(i);
            if (!word.startsWith("-") || word.length() == 1) {
                names.add(word);
                continue;
            }
            MetaElement param = method.getParamByFlag(word);
            if (param == null)
                throw new MetaProcessException(method, "common.unknownFlag", new Object[] { word, words.get(0) });
            if (++i == words.size())
                throw new MetaProcessException(method, "common.missingValue", new Object[] { word });
            param.setValue(words.get(i));
            if (method.isFilter(param))
                filters.put(param.getName(), words.get(i));
        }
        if (!names.isEmpty() && method.getPositional() != null)
            method.getPositional().setValue(String.join(" ", names));
        MetaClass metaClass = (MetaClass) method.getParent();
        if (method.getCLIName().startsWith("ls")) {
            Object[] objects = buildQueryObject(method, filters.isEmpty() ? null : filters, names.toArray(new String[0]));
            executeQueryCommand(objects, metaClass);
            System.out.println(formatter.takeQueryTable(metaClass));
        } else {
            executeExtrinsicCommand(method, metaClass);
        }
    }
}
