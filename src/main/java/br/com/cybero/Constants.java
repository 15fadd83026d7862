/*
 * Endpoint address, namespace and operation names for SOAP calls to the remote service.
 */
package br.com.cybero;

public class Constants {

	
	public static final String URL = "http://services.example/Pharma.svc";
	public static final String NAMESPACE = "http://tempuri.org/";
	/**
	 * Each action is the namespace, the contract path and its METHOD_NAME value joined together,
	 * so the two must stay in step.
	 */
	public static final String SOAP_ACTION_TOKEN = NAMESPACE + "IMegaLabor/" +"ValidaToken";
	public static final String SOAP_ACTION_ENVIA_RECEITA = NAMESPACE + "IMegaLabor/" +"EnviaEmailReceita";
	
	public static final String METHOD_NAME_ENVIA_RECEITA = "EnviaEmailReceita";
	public static final String METHOD_NAME_TOKEN = "ValidaToken";
}
