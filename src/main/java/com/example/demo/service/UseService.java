/*
 * Accepts a StrAndEmail record and returns a future that completes with a string result.
 */
package com.example.demo.service;

import com.example.demo.model.StrAndEmail;

import java.util.concurrent.CompletableFuture;

/**
 * @description: 提交的服务
 */
public interface UseService {

    CompletableFuture<String> postTxt(StrAndEmail strAndEmail);
}
