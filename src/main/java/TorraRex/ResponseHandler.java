package TorraRex;

class ResponseHandler extends BaseHandler { }
