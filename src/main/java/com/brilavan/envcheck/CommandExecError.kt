package com.brilavan.envcheck

/** A shell command wrote to its error stream (CommandUtil.run). */
class CommandExecError(message: String) : Exception(message)
