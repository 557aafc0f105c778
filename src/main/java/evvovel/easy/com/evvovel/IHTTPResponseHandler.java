package evvovel.easy.com.evvovel;

public interface IHTTPResponseHandler {
    void Dohandle(boolean bSuccess, String value);
}
