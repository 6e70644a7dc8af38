/*
 * Abstract base type that PhotoIDMatchProcessor extends; it declares no members.
 */
package io.ionic.starter.processors;

abstract public class Processor {
}
