package com.brilavan.core.common.router.service;

/** Reyun attribution. */
public interface TkReyunService {
}
