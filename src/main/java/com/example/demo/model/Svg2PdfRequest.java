/*
 * Mutable holder for one pdfString value, with an empty constructor, a one-argument constructor
 * and plain accessors.
 */
package com.example.demo.model;

public class Svg2PdfRequest {
    private String pdfString;

    public Svg2PdfRequest() {}

    public Svg2PdfRequest(String pdfString) {
        this.pdfString = pdfString;
    }

    public String getPdfString() {
        return pdfString;
    }

    public void setPdfString(String pdfString) {
        this.pdfString = pdfString;
    }
}
