/*
 * Serializable job submission carrying an uploaded file path, an email and script options; Lombok
 * generates accessors and both constructors.
 */
package com.example.demo.model;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class StrAndEmail implements Serializable {
    private static final long serialVersionUID = 152422L;

    private String str;

    private String email;

    private int sqlNum;

    private int threadNum;

    private String doUniprot;

    private String pgapSelopt;
}
