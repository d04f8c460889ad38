/*
 * Abstract StatusBinder subtype; StatusBinder casts itself to it when dispatching transactions.
 */
package app.config;

public abstract class ServiceStub extends StatusBinder{}
