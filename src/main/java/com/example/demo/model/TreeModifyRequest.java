/*
 * Mutable holder for three strings, treeString, bootstrapArgv and annoTab, with an empty
 * constructor, an all-fields constructor, getters and setters. No value is checked, so null passes
 * through every setter and constructor unchanged.
 */
package com.example.demo.model;

public class TreeModifyRequest {
    private String treeString;

    private String bootstrapArgv;

    private String annoTab;

    public TreeModifyRequest() {}

    public TreeModifyRequest(String treeString, String bootstrapArgv, String annoTab) {
        this.treeString = treeString;
        this.bootstrapArgv = bootstrapArgv;
        this.annoTab = annoTab;
    }

    public String getTreeString() {
        return treeString;
    }

    public void setTreeString(String treeString) {
        this.treeString = treeString;
    }

    public String getBootstrapArgv() {
        return bootstrapArgv;
    }

    public void setBootstrapArgv(String bootstrapArgv) {
        this.bootstrapArgv = bootstrapArgv;
    }

    public String getAnnoTab() {
        return annoTab;
    }

    public void setAnnoTab(String annoTab) {
        this.annoTab = annoTab;
    }
}
