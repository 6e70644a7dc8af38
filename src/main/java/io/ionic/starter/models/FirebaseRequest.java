/*
 * Holds six string values that are all set together through the only constructor. There is no
 * no-argument constructor, so every instance starts with all six supplied, though any of them may
 * be null. Each getter and setter pair reads or replaces one field, and the accessor names mirror
 * the snake_case field names.
 */
package io.ionic.starter.models;

public class FirebaseRequest {
    private String documento;
    private String numero_cliente;
    private String tipo_cliente;
    private String tipo_producto;
    private String flow;
    private String tipo_documento;
    /**
     * Arguments are stored in declaration order. Because all six are strings, passing two of them
     * in swapped positions still compiles, so callers must match this parameter order exactly.
     */
    public FirebaseRequest(String documento, String numero_cliente, String tipo_cliente, String tipo_producto, String flow, String tipo_documento) {
        this.documento = documento;
        this.numero_cliente = numero_cliente;
        this.tipo_cliente = tipo_cliente;
        this.tipo_producto = tipo_producto;
        this.flow = flow;
        this.tipo_documento = tipo_documento;
    }

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String documento) {
        this.documento = documento;
    }

    public String getNumero_cliente() {
        return numero_cliente;
    }

    public void setNumero_cliente(String numero_cliente) {
        this.numero_cliente = numero_cliente;
    }

    public String getTipo_cliente() {
        return tipo_cliente;
    }

    public void setTipo_cliente(String tipo_cliente) {
        this.tipo_cliente = tipo_cliente;
    }

    public String getTipo_producto() {
        return tipo_producto;
    }

    public void setTipo_producto(String tipo_producto) {
        this.tipo_producto = tipo_producto;
    }

    public String getFlow() {
        return flow;
    }

    public void setFlow(String flow) {
        this.flow = flow;
    }

    public String getTipo_documento() {
        return tipo_documento;
    }

    public void setTipo_documento(String tipo_documento) {
        this.tipo_documento = tipo_documento;
    }
}
