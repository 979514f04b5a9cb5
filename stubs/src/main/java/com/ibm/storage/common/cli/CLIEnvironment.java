// Stand-in for the command framework's CLI environment (outside code).
package com.ibm.storage.common.cli;

/** The rual file, name, title and prompt of a CLI. */
public class CLIEnvironment {
    private final String rualFile;
    private final String prompt;

    public CLIEnvironment(String rualFile, String name, String title, String prompt) {
        this.rualFile = rualFile;
        this.prompt = prompt;
    }

    public String getRualFile() {
        return rualFile;
    }

    public String getPrompt() {
        return prompt;
    }
}
